-- get_userinfo of the 逸旅 site
return require("yl_site").get_userinfo()
