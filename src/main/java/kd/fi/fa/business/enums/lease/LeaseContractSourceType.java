package kd.fi.fa.business.enums.lease;

/**
 * 租赁合同来源类型; A 以初始确认日为计息明细起始日
 */
public enum LeaseContractSourceType {
    A
}
