package kd.fi.fa.business.enums.lease;

/**
 * 租赁合同租金计提状态
 */
public enum LeaseContractRentSettleStatus {
    /** 需要计提但是未计提 */
    A,
    /** 不需要计提 */
    B,
    /** 需要计提且已计提 */
    C
}
