<h3>流程用户组</h3>
<form action="group_list">流程 <s:textfield name="paramName" value="%{#request.paramName}"/> <button>查询</button></form>
<table border="1"><tr><th>名称</th><th>KEY</th><th>版本</th><th></th></tr>
<s:iterator value="#request.list"><tr><td><s:property value="name"/></td><td><s:property value="key"/></td><td><s:property value="version"/></td>
<td><a href="group_image?processDefinitionId=<s:property value="id"/>">设置用户组</a></td></tr></s:iterator>
</table>
</body></html>
