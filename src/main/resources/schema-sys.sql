-- Tables of route sys that the upgrade services read and write.
create table t_open_apiservice_l (
    fpkid varchar(36) primary key,
    fid bigint not null,
    flocaleid varchar(36) not null,
    fname varchar(255)
);
