-- Nanjing: dates are written relative to the day the file is built
INSERT INTO frontpage_bul VALUES
 (1, '欢迎使用券宝盒,南京热门优惠每周更新', 1, date('now','localtime'), date('now','localtime','+90 days')),
 (2, '紫金影城观影券限时发放', 1, date('now','localtime'), date('now','localtime','+30 days'));
INSERT INTO trader_hq VALUES
 ('金陵小馆', '025-8471-1888', 'images/trader.png', '南京本帮菜馆,主营盐水鸭和鸭血粉丝汤。'),
 ('秦淮面馆', '025-8441-6666', 'images/trader.png', '夫子庙旁的老面馆,皮肚面和小笼包。'),
 ('玄武茶社', '-1', 'images/trader.png', '玄武湖畔的茶社,雨花茶和茶点。'),
 ('鼓楼烘焙', '025-8666-3333', 'images/trader.png', '现烤面包和生日蛋糕。'),
 ('紫金影城', '025-8476-1888', 'images/trader.png', '六个影厅的电影院。'),
 ('夫子庙书店', '025-5223-0000', 'images/trader.png', '新书和旧书,周末有读书会。');
INSERT INTO trader_branch VALUES
 ('金陵小馆', 0, '新街口店', '南京市秦淮区中山南路1号', '025-8471-1888', 1, 1, '新街口商圈', 32.0416, 118.7841, 'images/trader.png'),
 ('金陵小馆', 0, '河西店', '南京市建邺区江东中路98号', '025-8671-0001', 1, 1, '河西万达旁', 32.0051, 118.7316, 'images/trader.png'),
 ('秦淮面馆', 0, '夫子庙店', '南京市秦淮区贡院街2号', '025-8441-6666', 1, 1, '夫子庙景区内', 32.0209, 118.7889, 'images/trader.png'),
 ('秦淮面馆', 0, '湖南路店', '南京市鼓楼区湖南路10号', '-1', 1, 1, '湖南路步行街', 32.0684, 118.7785, 'images/trader.png'),
 ('玄武茶社', 0, '玄武湖店', '南京市玄武区玄武巷1号', '-1', 2, 3, '玄武湖环洲', 32.0722, 118.7953, 'images/trader.png');
INSERT INTO coupon VALUES
 (1, 0, '金陵小馆', '金陵小馆双人套餐', 'images/coupon.png', 'images/coupon_small.png', 128, 88, date('now','localtime','+60 days'), '凭券享双人套餐,节假日通用。'),
 (2, 0, '金陵小馆', '金陵小馆八折券', 'images/coupon.png', 'images/coupon_small.png', -1, -1, date('now','localtime','+30 days'), '-1'),
 (3, 0, '秦淮面馆', '秦淮面馆满50减10', 'images/coupon.png', 'images/coupon_small.png', 50, 40, date('now','localtime','+45 days'), '满50元减10元,不与其他优惠同享。'),
 (4, 0, '玄武茶社', '玄武茶社下午茶', 'images/coupon.png', 'images/coupon_small.png', 68, 48, date('now','localtime','+90 days'), '两人下午茶一份。'),
 (5, 0, '鼓楼烘焙', '鼓楼烘焙蛋糕券', 'images/coupon.png', 'images/coupon_small.png', 198, 158, date('now','localtime','+20 days'), '八寸蛋糕一个,需提前一天预订。'),
 (6, 0, '紫金影城', '紫金影城观影券', 'images/coupon.png', 'images/coupon_small.png', -1, 45, date('now','localtime','+15 days'), '2D影片通用。'),
 (7, 0, '秦淮面馆', '秦淮面馆早餐券', 'images/coupon.png', 'images/coupon_small.png', 15, 10, date('now','localtime','-10 days'), '早餐一份。');
INSERT INTO frontpage_trader_coupon VALUES
 (1, 0, '金陵小馆', date('now','localtime','+365 days')),
 (2, 0, '秦淮面馆', date('now','localtime','+365 days')),
 (3, 0, '玄武茶社', date('now','localtime','+365 days')),
 (4, 0, '鼓楼烘焙', date('now','localtime','+365 days')),
 (5, 0, '紫金影城', date('now','localtime','+365 days')),
 (6, 0, '夫子庙书店', date('now','localtime','+365 days')),
 (7, 2, '金陵小馆双人套餐', date('now','localtime','+60 days')),
 (8, 2, '金陵小馆八折券', date('now','localtime','+30 days')),
 (9, 2, '秦淮面馆满50减10', date('now','localtime','+45 days')),
 (10, 2, '玄武茶社下午茶', date('now','localtime','+90 days')),
 (11, 2, '鼓楼烘焙蛋糕券', date('now','localtime','+20 days')),
 (12, 2, '紫金影城观影券', date('now','localtime','+15 days')),
 (13, 2, '秦淮面馆早餐券', date('now','localtime','-10 days'));
