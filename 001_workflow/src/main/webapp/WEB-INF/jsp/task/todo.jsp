<h3>待办任务</h3>
<form action="task_todo">流程 <s:textfield name="processName"/> 发起人 <s:textfield name="starterName"/> <button>查询</button>
<input type="hidden" name="todoList_crd" value="10">
<button name="todoList_p" value="${param.todoList_p > 1 ? param.todoList_p - 1 : 1}">上一页</button>
<button name="todoList_p" value="${param.todoList_p > 1 ? param.todoList_p + 1 : 2}">下一页</button></form>
<table border="1"><tr><th>任务</th><th>流程</th><th>发起人</th><th>到达时间</th><th></th></tr>
<s:iterator value="#request.list"><tr><td><s:property value="name"/></td><td><s:property value="definitionName"/></td>
<td><s:property value="processInstanceExt.starterName"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="<s:url action="flow_process"><s:param name="processInstanceId" value="instanceId"/><s:param name="processDefinitionId" value="definitionId"/><s:param name="activityName" value="name"/></s:url>">办理</a>
<a href="<s:url action="flow_detail"><s:param name="processInstanceId" value="instanceId"/><s:param name="cmd" value="'daiban'"/></s:url>">详情</a>
<a href="<s:url action="flow_image"><s:param name="processDefinitionId" value="definitionId"/><s:param name="activityName" value="name"/></s:url>">流程图</a></td></tr></s:iterator>
</table>
</body></html>
