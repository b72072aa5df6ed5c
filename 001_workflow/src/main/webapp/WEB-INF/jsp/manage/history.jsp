<h3>流程历史</h3>
<p><a href="task_done">已办任务</a> | <a href="flow_list?processInstance.state=ended">已结束流程</a></p>
</body></html>
