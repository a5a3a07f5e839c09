-- order_status of the booking pages
return require("booking").order_status()
