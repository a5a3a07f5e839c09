-- The 海悦 site: its login page (passport/login) and member page (club/member) under param("site").
return require("site").new("海悦", "/passport/login", "/club/member", "card")
