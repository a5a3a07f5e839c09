-- The 云庭 site: its login page (account/login) and member page (account/profile) under param("site").
return require("site").new("云庭", "/account/login", "/account/profile", "member")
