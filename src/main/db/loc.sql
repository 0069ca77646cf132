-- loc.dat 的来源（位置库）：InternalDB.queryLocation 查表 geo。
-- code 行政区划代码，lat/lng 区政府所在地的约略纬度/经度。
CREATE TABLE geo (code INTEGER, province TEXT, city TEXT, district TEXT, lat REAL, lng REAL);
INSERT INTO geo (code, province, city, district, lat, lng) VALUES
    (110101, '北京市', '北京市', '东城区', 39.929, 116.416),
    (110105, '北京市', '北京市', '朝阳区', 39.921, 116.443),
    (310101, '上海市', '上海市', '黄浦区', 31.231, 121.485),
    (330106, '浙江省', '杭州市', '西湖区', 30.26, 120.13),
    (440106, '广东省', '广州市', '天河区', 23.125, 113.361),
    (440305, '广东省', '深圳市', '南山区', 22.533, 113.93),
    (510107, '四川省', '成都市', '武侯区', 30.642, 104.043);
