-- get_userinfo of the 栖居 site
return require("qj_site").get_userinfo()
