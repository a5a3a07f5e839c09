-- verify_order of the booking pages
return require("booking").verify_order()
