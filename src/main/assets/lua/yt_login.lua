-- login to the 云庭 site
return require("yt_site").do_login()
