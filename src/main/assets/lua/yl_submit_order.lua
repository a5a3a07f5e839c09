-- submit_order of the booking pages
return require("booking").submit_order()
