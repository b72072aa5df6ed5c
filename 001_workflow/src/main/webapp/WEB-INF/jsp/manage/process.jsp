<h3>流程实例</h3>
<p><a href="flow_list">全部活动流程</a> | <a href="flow_organ">单位</a> | <a href="flow_department">部门</a> | <a href="flow_self">个人</a></p>
</body></html>
