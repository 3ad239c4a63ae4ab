-- The tables of other taxes and fees.
create sequence if not exists t_totf_id_seq;

create table if not exists t_tctb_declare_main (
    fid bigint primary key,
    forgid bigint,
    fskssqq date,
    fskssqz date,
    fnsrtype varchar(50),
    fbqybtse numeric(23, 2) default 0
);

create table if not exists t_tctb_taxcard (
    forgid bigint,
    fentity varchar(50),
    fzspm bigint,
    fzszm bigint,
    ftaxlimit varchar(20),
    fstartdate date,
    fenddate date,
    frate numeric(23, 10) default 0
);

create table if not exists t_totf_sljsjj_account (
    fid bigint primary key,
    fbillno varchar(100),
    forgid bigint,
    fstartdate date,
    fenddate date,
    fpayperiod varchar(20),
    fzspm bigint,
    fzszm bigint,
    ftaxableitem numeric(23, 2) default 0,
    fdeductitem numeric(23, 2) default 0,
    frate numeric(23, 10) default 0,
    fbqybtse numeric(23, 2) default 0
);
create table if not exists t_totf_whsyjsf_account (like t_totf_sljsjj_account including all);
create table if not exists t_totf_czljclf_account (like t_totf_sljsjj_account including all);
create table if not exists t_totf_cjrjybzj_account (like t_totf_sljsjj_account including all);
create table if not exists t_totf_otherincome (
    like t_totf_sljsjj_account including all,
    ftaxrate numeric(23, 10) default 0,
    fquickdeduction numeric(23, 2) default 0,
    fdeductionamount numeric(23, 2) default 0,
    fzzsdeductrate numeric(23, 10) default 0,
    fbqyjse numeric(23, 2) default 0
);

create table if not exists t_totf_taxable_deductitem (
    fid bigint primary key,
    fbillno varchar(100),
    forgid bigint,
    fstartdate date,
    fenddate date,
    fdeductitem numeric(23, 2) default 0
);

create table if not exists t_totf_whsyjsf_zb (
    fid bigint primary key,
    fsbbid bigint,
    fewblxh varchar(10),
    fisshow char(1),
    ftaxableitem numeric(23, 2) default 0,
    fdeductitem numeric(23, 2) default 0,
    frate numeric(23, 10) default 0,
    fbqybtse numeric(23, 2) default 0
);

create table if not exists t_totf_embankment_account (
    fid bigint primary key,
    fbillno varchar(100),
    forgid bigint,
    fenddate date
);

create table if not exists t_totf_jsxzsyxsf_account (
    fid bigint primary key,
    fstartdate date,
    fenddate date,
    fpayperiod varchar(20)
);
