-- The 栖居 site: its login page (user/signin) and member page (user/home) under param("site").
local site = {}

-- Logs in; ends the run with the site's message when it refuses. Keeps the login in the session.
function site.login(username, passwd)
  progress("正在登录栖居会员...")
  reset()
  local page, err = fetch(param("site") .. "/user/signin", {username = username, passwd = passwd})
  if not page then finish(0, err) end
  local refused = page:match('class="error">(.-)<')
  if refused then finish(0, refused) end
  set("session.username", username)
  set("session.passwd", passwd)
  set("session.logintype", param("logintype") or "member")
end

-- Logs in with the given login, else the kept one, else one the user types in (login_ui).
function site.loginAny()
  local username, passwd = param("username"), param("passwd")
  if not username then username, passwd = param("session.username"), param("session.passwd") end
  if not username then username, passwd = login_ui("登录栖居会员") end
  if not username then finish(0, "请先登录栖居会员账号") end
  site.login(username, passwd)
end

-- The member page's fields, or nil when the site has no session.
function site.member()
  local page, err = fetch(param("site") .. "/user/home")
  if not page then finish(0, err) end
  if page:match('class="error"') then return nil end
  local text = plain(page)
  local function field(label) return text:match(label .. " (%S+)") end
  return {name = field("姓名"), mobile = field("手机"), point = (field("积分") or ""):gsub(",", "")}
end

-- get_userinfo: the member's data, kept in the session; logs in first when given a login or when
-- the site has no session.
function site.get_userinfo()
  local member = not param("username") and site.member()
  if not member then
    site.loginAny()
    member = site.member()
  end
  if not member then return 0, "登录失败，请稍候重试~" end
  set("session.name", member.name)
  set("session.mobile", member.mobile)
  set("session.userpoint", member.point)
  return 1
end

-- login: logs in for a booking (params logintype, from).
function site.do_login()
  site.loginAny()
  return 1
end

return site
