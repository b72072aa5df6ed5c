<h3>流程图</h3>
<img src="manage_getWorkflowImg?processDefinitionId=<s:property value="#request.processDefinitionId"/>" alt="">
</body></html>
