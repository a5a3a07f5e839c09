-- A brand's member site (login page, member page) under param("site"), as each brand's
-- <key>_site module names it.
local site = {}

-- The site of one brand: its name, its login and member pages under param("site"), and the login
-- type a login keeps when the action names none.
function site.new(name, loginPage, memberPage, logintype)
  local self = {}

  -- Logs in; ends the run with the site's message when it refuses. Keeps the login in the session.
  function self.login(username, passwd)
    progress("正在登录" .. name .. "会员...")
    reset()
    local page, err = fetch(param("site") .. loginPage, {username = username, passwd = passwd})
    if not page then finish(0, err) end
    local refused = page:match('class="error">(.-)<')
    if refused then finish(0, refused) end
    set("session.username", username)
    set("session.passwd", passwd)
    set("session.logintype", param("logintype") or logintype)
  end

  -- Logs in with the given login, else the kept one, else one the user types in (login_ui).
  function self.loginAny()
    local username, passwd = param("username"), param("passwd")
    if not username then username, passwd = param("session.username"), param("session.passwd") end
    if not username then username, passwd = login_ui("登录" .. name .. "会员") end
    if not username then finish(0, "请先登录" .. name .. "会员账号") end
    self.login(username, passwd)
  end

  -- The member page's fields, or nil when the site has no session.
  function self.member()
    local page, err = fetch(param("site") .. memberPage)
    if not page then finish(0, err) end
    if page:match('class="error"') then return nil end
    local text = plain(page)
    local function field(label) return text:match(label .. " (%S+)") end
    return {name = field("姓名"), mobile = field("手机"), point = (field("积分") or ""):gsub(",", "")}
  end

  -- get_userinfo: the member's data, kept in the session; logs in first when given a login or when
  -- the site has no session.
  function self.get_userinfo()
    local member = not param("username") and self.member()
    if not member then
      self.loginAny()
      member = self.member()
    end
    if not member then return 0, "登录失败，请稍候重试~" end
    set("session.name", member.name)
    set("session.mobile", member.mobile)
    set("session.userpoint", member.point)
    return 1
  end

  -- login: logs in for a booking (params logintype, from).
  function self.do_login()
    self.loginAny()
    return 1
  end
  return self
end

return site
