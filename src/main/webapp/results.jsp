<%@ taglib uri="/WEB-INF/vote.tld" prefix="vote" %>
<html>
<head><title>Poll results</title></head>
<body>
<vote:showVote config="WEB-INF/vote.cfg"/>
</body>
</html>
