-- login to the 栖居 site
return require("qj_site").do_login()
