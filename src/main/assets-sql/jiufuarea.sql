-- The app's bundled database (assets/jiufuarea.db, made from this file at build time by tools/aapt.sh):
-- BaseApplication.initArea copies it over BELDAVIK.db at the first start of each version.
-- Areas (register/AreaDataManager), car brands (managermoney/bean/CarBrandManager) and the
-- tables of db/TsSqliteHelper, which db/UpdateSqlManager fills from the backend.
create table tsclient_records (id integer primary key, tablename text, type text, lastupdatetime text, flag text);
create table t_interest_rate (id integer primary key, houseMortgageMode text, collateral text, mortgage_type text, repay_type text, repay_time text, interest_rate text, flag text);
create table t_standard_code (id integer primary key, level text, type text, code text, name text, flag text);
create table t_sys_area (id text primary key, area_name text, up_area text, area_longitude text, area_latitude text, area_level text);
create table car (id text primary key, car_name text, img_name text);

insert into t_sys_area values
 ('110000', '北京市', '0', '116.40', '39.90', '1'),
 ('110100', '北京市', '110000', '116.40', '39.90', '2'),
 ('110101', '东城区', '110100', '116.42', '39.93', '3'),
 ('110105', '朝阳区', '110100', '116.44', '39.92', '3'),
 ('310000', '上海市', '0', '121.47', '31.23', '1'),
 ('310100', '上海市', '310000', '121.47', '31.23', '2'),
 ('310101', '黄浦区', '310100', '121.49', '31.22', '3'),
 ('310115', '浦东新区', '310100', '121.54', '31.22', '3'),
 ('320000', '江苏省', '0', '118.76', '32.06', '1'),
 ('320100', '南京市', '320000', '118.80', '32.06', '2'),
 ('320102', '玄武区', '320100', '118.80', '32.05', '3'),
 ('320500', '苏州市', '320000', '120.58', '31.30', '2'),
 ('320505', '虎丘区', '320500', '120.57', '31.30', '3'),
 ('330000', '浙江省', '0', '120.15', '30.27', '1'),
 ('330100', '杭州市', '330000', '120.15', '30.27', '2'),
 ('330106', '西湖区', '330100', '120.13', '30.26', '3'),
 ('330200', '宁波市', '330000', '121.55', '29.87', '2'),
 ('330203', '海曙区', '330200', '121.55', '29.86', '3');

insert into car values
 ('1', '奥迪', 'audi'),
 ('2', '宝马', 'bmw'),
 ('3', '本田', 'honda'),
 ('4', '大众', 'volkswagen'),
 ('5', '丰田', 'toyota'),
 ('6', '福特', 'ford'),
 ('7', '日产', 'nissan'),
 ('8', '现代', 'hyundai');
