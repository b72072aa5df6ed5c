<h3>已办任务</h3>
<form action="task_done">流程 <s:textfield name="processName"/> 发起人 <s:textfield name="starterName"/> <button>查询</button>
<input type="hidden" name="listId_crd" value="10">
<button name="listId_p" value="${param.listId_p > 1 ? param.listId_p - 1 : 1}">上一页</button>
<button name="listId_p" value="${param.listId_p > 1 ? param.listId_p + 1 : 2}">下一页</button></form>
<table border="1"><tr><th>任务</th><th>流程</th><th>开始</th><th>结束</th><th></th></tr>
<s:iterator value="#request.list"><tr><td><s:property value="activityName"/></td><td><s:property value="processInstanceExt.definitionName"/></td>
<td><s:date name="startTime" format="yyyy-MM-dd HH:mm"/></td><td><s:date name="endTime" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="<s:url action="flow_detail"><s:param name="processInstanceId" value="instanceId"/><s:param name="cmd" value="'yiban'"/><s:param name="documentId" value="id"/></s:url>">详情</a></td></tr></s:iterator>
</table>
</body></html>
