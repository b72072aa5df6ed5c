<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>工作流</title></head><body>
<h3>工作流</h3>
<p>当前用户: ${sessionScope.loginId} (<a href="login.jsp">换用户</a>)</p>
<ul>
<li>任务: <a href="task_list">任务</a>, <a href="task_todo">待办</a>, <a href="task_done">已办</a></li>
<li>流程: <a href="flow_self">我的</a>, <a href="flow_department">部门</a>, <a href="flow_organ">单位</a>, <a href="flow_list">全部</a>, <a href="flow_start">发起</a></li>
<li>管理: <a href="manage_deploy">流程定义</a>, <a href="group_list">用户组</a>, <a href="manage_getProcessList">流程实例</a>, <a href="manage_viewHistory">流程历史</a></li>
</ul>
</body></html>
