-- get_userinfo of the 海悦 site
return require("hy_site").get_userinfo()
