-- Shanghai: dates are written relative to the day the file is built
INSERT INTO frontpage_bul VALUES (1, '上海优惠上线', 1, date('now','localtime'), date('now','localtime','+90 days'));
INSERT INTO trader_hq VALUES ('外滩咖啡', '021-6321-0000', 'images/trader.png', '外滩边的咖啡馆。');
INSERT INTO trader_branch VALUES ('外滩咖啡', 0, '南京东路店', '上海市黄浦区南京东路100号', '021-6321-0000', 1, 1, '步行街口', 31.2397, 121.4853, 'images/trader.png');
INSERT INTO coupon VALUES (1, 0, '外滩咖啡', '外滩咖啡买一送一', 'images/coupon.png', 'images/coupon_small.png', 36, 18, date('now','localtime','+30 days'), '拿铁买一送一。');
INSERT INTO frontpage_trader_coupon VALUES
 (1, 0, '外滩咖啡', date('now','localtime','+365 days')),
 (2, 2, '外滩咖啡买一送一', date('now','localtime','+30 days'));
