-- The file for cities that are not on line yet (the 其它 row); dates relative to the build day
INSERT INTO frontpage_bul VALUES (1, '您所在城市即将上线,敬请期待', 1, date('now','localtime'), date('now','localtime','+90 days'));
INSERT INTO trader_hq VALUES ('券宝盒', '-1', 'images/trader.png', '全国通用的电子优惠券。');
INSERT INTO coupon VALUES (1, 0, '券宝盒', '券宝盒新人券', 'images/coupon.png', 'images/coupon_small.png', -1, -1, date('now','localtime','+30 days'), '-1');
INSERT INTO frontpage_trader_coupon VALUES
 (1, 0, '券宝盒', date('now','localtime','+365 days')),
 (2, 2, '券宝盒新人券', date('now','localtime','+30 days'));
