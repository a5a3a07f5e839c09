-- get_userinfo of the 云庭 site
return require("yt_site").get_userinfo()
