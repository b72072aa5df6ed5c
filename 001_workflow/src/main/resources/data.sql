-- Seed users: one organ, two departments; user-info ids differ from user ids.
INSERT INTO SYS_ORGAN (ORGAN_ID, ORGAN_NAME) VALUES ('org1', '示例单位');
INSERT INTO SYS_DEPARTMENT (DEPARTMENT_ID, DEPARTMENT_NAME) VALUES ('dep1', '办公室');
INSERT INTO SYS_DEPARTMENT (DEPARTMENT_ID, DEPARTMENT_NAME) VALUES ('dep2', '财务部');
INSERT INTO SYS_USER (USER_ID, ORGAN_ID) VALUES ('zhangsan', 'org1');
INSERT INTO SYS_USER (USER_ID, ORGAN_ID) VALUES ('lisi', 'org1');
INSERT INTO SYS_USER (USER_ID, ORGAN_ID) VALUES ('wangwu', 'org1');
INSERT INTO SYS_USER (USER_ID, ORGAN_ID) VALUES ('zhaoliu', 'org1');
INSERT INTO SYS_USER_INFO (USER_INFO_ID, NAME, EMAIL, DEPARTMENT_ID, USER_ID) VALUES ('ui1', '张三', 'zhangsan@example.com', 'dep1', 'zhangsan');
INSERT INTO SYS_USER_INFO (USER_INFO_ID, NAME, EMAIL, DEPARTMENT_ID, USER_ID) VALUES ('ui2', '李四', 'lisi@example.com', 'dep1', 'lisi');
INSERT INTO SYS_USER_INFO (USER_INFO_ID, NAME, EMAIL, DEPARTMENT_ID, USER_ID) VALUES ('ui3', '王五', 'wangwu@example.com', 'dep2', 'wangwu');
INSERT INTO SYS_USER_INFO (USER_INFO_ID, NAME, EMAIL, DEPARTMENT_ID, USER_ID) VALUES ('ui4', '赵六', 'zhaoliu@example.com', 'dep2', 'zhaoliu');
