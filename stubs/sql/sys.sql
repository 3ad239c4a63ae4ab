-- Stand-in for the platform's own tables that the module touches: apps and permission grants.
create table if not exists bos_devportal_bizapp (
    id varchar(36) primary key,
    number varchar(50)
);

create table if not exists t_perm_userpermdetail (fownerid varchar(36), fentitytypeid varchar(50), fpermitemid varchar(36), fbizappid varchar(36));
create table if not exists t_perm_rolepermdetial (like t_perm_userpermdetail);
create table if not exists t_perm_disfunperm (like t_perm_userpermdetail);
create table if not exists t_perm_bizroleperm (like t_perm_userpermdetail);
create table if not exists t_perm_bizroledisperm (like t_perm_userpermdetail);
