<h3>流程图</h3>
<div style="position:relative;display:inline-block"><img src="manage_getWorkflowImg?processDefinitionId=<s:property value="processDefinitionId"/>" alt="">
<s:if test="#request.ac != null"><s:set var="ac" value="#request.ac"/><div style="position:absolute;border:2px solid red;left:<s:property value="#ac.x"/>px;top:<s:property value="#ac.y"/>px;width:<s:property value="#ac.width"/>px;height:<s:property value="#ac.height"/>px"></div></s:if></div>
</body></html>
