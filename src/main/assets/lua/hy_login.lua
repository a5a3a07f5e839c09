-- login to the 海悦 site
return require("hy_site").do_login()
