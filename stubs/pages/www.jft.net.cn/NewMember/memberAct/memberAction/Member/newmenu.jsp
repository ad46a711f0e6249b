<html><head><meta charset="utf-8"><title>水费缴纳</title></head><body>
<table id="topTable"><tr><td>缴费通</td></tr></table>
<form action="query.jsp"><p>水费缴纳</p><input name="userNo" placeholder="用户编号"/><input type="submit" value="查询"/></form>
</body></html>
