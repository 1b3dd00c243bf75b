<html><body>
<p>Your session has expired.</p>
<p><a href="index.jsp">Start again</a></p>
</body></html>
