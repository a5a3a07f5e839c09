-- The brands' booking pages (booking/<page> under param("site")), which answer "name=value" lines
-- with stat 1 for success and stat 2 when the site has no member session.
local booking = {}

local function ask(page, names)
  local form = {}
  for _, name in ipairs(names) do form[name] = param(name) end
  local text, err = fetch(param("site") .. "/booking/" .. page, form)
  if not text then return nil, err end
  local answer = {}
  for name, value in text:gmatch("([%w_.]+)=([^\n]*)") do answer[name] = value end
  return answer
end

-- Asks the page, logging in again once (the kept login) when the site's session has lapsed. The
-- answer's fields go into the result; a refusal ends with the page's message, kept as msg too.
local function run(page, names)
  local answer, err = ask(page, names)
  if answer and answer.stat == "2" then
    require(param("brand") .. "_site").loginAny()
    answer, err = ask(page, names)
  end
  if not answer then
    set("msg", err)
    return 0, err
  end
  for name, value in pairs(answer) do set(name, value) end
  if answer.stat ~= "1" then return 0, answer.msg end
  return 1
end

-- verify_order: the stay's price, forms and terms for the member.
function booking.verify_order()
  return run("verify", {"hotelid", "roomtype", "rateplanid", "checkin", "checkout", "roomcount", "selectCoupon",
    "creditCardType", "creditCardNumber", "expireYear", "expireMonth"})
end

-- submit_order: books the checked stay (order_id, order_status, order_status_desc, pay_deadline, order_url).
function booking.submit_order()
  return run("submit", {"hotelid", "roomtype", "rateplanid", "roomtypename", "checkin", "checkout", "roomcount",
    "guestname", "contactphone", "selectCoupon"})
end

-- pay_order: the pay link (pay_url) of the order for the pay type.
function booking.pay_order()
  return run("paylink", {"order_id", "paytype"})
end

-- order_status: the order's status (order_status, order_status_desc).
function booking.order_status()
  return run("status", {"order_id"})
end

return booking
