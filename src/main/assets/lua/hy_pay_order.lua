-- pay_order of the booking pages
return require("booking").pay_order()
