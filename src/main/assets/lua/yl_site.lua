-- The 逸旅 site: its login page (login.do) and member page (member.do) under param("site").
return require("site").new("逸旅", "/login.do", "/member.do", "member")
