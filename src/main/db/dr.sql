-- dr.dat 的来源（周公解梦库）：InternalDB.queryDream 按表名查，表 dream（keyword 梦中所见，explain 解说）。
CREATE TABLE dream (keyword TEXT, explain TEXT);
INSERT INTO dream (keyword, explain) VALUES
    ('龙', '梦见龙飞上天，主大贵。'),
    ('蛇', '梦见蛇咬人，主得大财。'),
    ('牙齿', '梦见牙齿脱落，主父母有灾。'),
    ('棺材', '梦见棺材，主得官得财。'),
    ('火', '梦见火烧身，大吉。');
