-- Tables of route fa that the upgrade services read and write.
create table t_fa_lease_contract_new (
    fid bigint primary key,
    fmasterid bigint,
    fisexempt char(1),
    fleaseliab numeric(23, 10),
    fsourcetype varchar(36),
    finitconfirmdate date,
    fsysswitchdate date,
    frentsettlestatus char(1)
);

-- An entry of the lease contract: fid is the contract's id.
create table t_fa_lease_pay_plan (
    fentryid bigint primary key,
    fid bigint not null,
    fpayitemid bigint,
    fplanpaydate date
);

create table t_fa_payment_item (
    fid bigint primary key,
    faccountingclass char(1)
);

create table t_fa_lease_rent_settle (
    fid bigint primary key,
    fleasecontractid bigint
);

create table t_fa_card_real (
    fid bigint primary key,
    fmasterid bigint
);

create table t_fa_change_bill (
    fid bigint primary key,
    frealcardid bigint,
    frealcardmasterid bigint
);

create table t_fa_clear_bill (
    fid bigint primary key,
    frealcardid bigint,
    frealcardmasterid bigint
);
