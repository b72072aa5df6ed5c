-- 用户组、组成员、组过滤器与表单数据（Hibernate映射之外以JDBC读写的表）
create table JBPM4_GROUP (GROUP_ID varchar(64) primary key, NAME varchar(255), TYPE varchar(64));
create table JBPM4_GROUP_USER (GROUP_ID varchar(64) not null, USER_ID varchar(64) not null);
create table JBPM4_GROUP_FILTER (GROUP_ID varchar(64) not null, FILTER_ID varchar(64) not null);
create table WF_FORM_DATA (FORM_ID varchar(64) not null, FIELD_NAME varchar(64) not null, FIELD_VALUE varchar(4000), USER_ID varchar(64));
