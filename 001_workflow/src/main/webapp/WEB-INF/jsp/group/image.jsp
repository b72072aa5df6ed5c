<h3>用户组 (点击环节)</h3>
<div style="position:relative;display:inline-block"><img src="manage_getWorkflowImg?processDefinitionId=<s:property value="#request.processDefinitionId"/>" alt="">
<s:iterator value="#request.acList"><a title="<s:property value="groupName"/>" style="position:absolute;border:2px solid blue;left:<s:property value="ac.x"/>px;top:<s:property value="ac.y"/>px;width:<s:property value="ac.width"/>px;height:<s:property value="ac.height"/>px"
 href="<s:url action="group_userSelect"><s:param name="groupId" value="groupId"/><s:param name="groupName" value="groupName"/></s:url>"></a></s:iterator></div>
<ul><s:iterator value="#request.acList"><li><a href="<s:url action="group_userSelect"><s:param name="groupId" value="groupId"/><s:param name="groupName" value="groupName"/></s:url>"><s:property value="groupName"/></a> (<s:property value="groupId"/>)</li></s:iterator></ul>
</body></html>
