<h3>流程定义</h3>
<form method="post" action="manage_deploying" enctype="multipart/form-data">发布 (zip: jPDL + PNG) <input type="file" name="file_1"> <button>发布</button></form>
<table border="1"><tr><th>名称</th><th>KEY</th><th>版本</th><th>ID</th><th></th></tr>
<s:iterator value="#request.wfDefList"><tr><td><s:property value="name"/></td><td><s:property value="key"/></td><td><s:property value="version"/></td><td><s:property value="id"/></td>
<td><a href="flow_start?processDefinitionId=<s:property value="id"/>">发起</a> <a href="manage_initWorkflowImg?processDefinitionId=<s:property value="id"/>">流程图</a>
<a href="group_image?processDefinitionId=<s:property value="id"/>">用户组</a> <a href="manage_deleteing?processDefinitionId=<s:property value="id"/>" onclick="return confirm('删除?')">删除</a></td></tr></s:iterator>
</table>
</body></html>
