-- The 栖居 site: its login page (user/signin) and member page (user/home) under param("site").
return require("site").new("栖居", "/user/signin", "/user/home", "member")
