-- login to the 逸旅 site
return require("yl_site").do_login()
