<h3><s:property value="#request.title"/></h3>
<form action="<s:property value="#request.uri"/>">
状态 <s:select name="processInstance.state" list="#{'active':'活动','ended':'结束'}"/>
流程 <s:textfield name="processInstance.definitionName"/> 发起人 <s:textfield name="processInstance.starterName"/>
部门 <s:textfield name="processInstance.starterDepName"/> 环节 <s:textfield name="processInstance.activityName"/> <button>查询</button>
<input type="hidden" name="processListId_crd" value="10">
<button name="processListId_p" value="${param.processListId_p > 1 ? param.processListId_p - 1 : 1}">上一页</button>
<button name="processListId_p" value="${param.processListId_p > 1 ? param.processListId_p + 1 : 2}">下一页</button></form>
<table border="1"><tr><th>流程</th><th>实例</th><th>发起人</th><th>部门</th><th>当前环节</th><th>状态</th><th>发起时间</th><th></th></tr>
<s:iterator value="#request.processList"><tr><td><s:property value="definitionName"/></td><td><s:property value="instanceId"/></td>
<td><s:property value="starterName"/></td><td><s:property value="starterDepName"/></td><td><s:property value="activityName"/></td>
<td><s:property value="state"/></td><td><s:date name="startTime" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="<s:url action="flow_detail"><s:param name="processInstanceId" value="instanceId"/><s:param name="cmd" value="'daiban'"/></s:url>">详情</a>
<a href="<s:url action="flow_image"><s:param name="processDefinitionId" value="definitionId"/><s:param name="activityName" value="activityName"/></s:url>">流程图</a></td></tr></s:iterator>
</table>
</body></html>
