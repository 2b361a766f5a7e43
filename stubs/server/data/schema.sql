-- The tables of a city file, as the app reads them; the stand-in server builds each file from this and CITY.sql
CREATE TABLE frontpage_bul(id INTEGER, content TEXT, visible INTEGER, addDate TEXT, expiredDate TEXT);
CREATE TABLE frontpage_trader_coupon(id INTEGER, flag INTEGER, content TEXT, expiredDate TEXT);
CREATE TABLE trader_hq(hqName TEXT, hqPhone TEXT, hqLogoUrl TEXT, hqDescription TEXT);
CREATE TABLE trader_branch(hqName TEXT, flag INTEGER, traderName TEXT, traderAddress TEXT, traderPhone TEXT,
  traderKind INTEGER, traderCategory INTEGER, traderSummary TEXT, latitude DOUBLE, longitude DOUBLE, hqLogoUrl TEXT);
CREATE TABLE coupon(id INTEGER, flag INTEGER, traderName TEXT, couponName TEXT, couponUrl TEXT, compressCouponUrl TEXT,
  originalPrice DOUBLE, presentPrice DOUBLE, expiredDate TEXT, couponSummary TEXT);
