-- Local database script: the build turns it into src/main/assets/database.db (sqlite3 database.db < database.sql).

-- City dictionary (home/CityDicDao reads columns by position: 0 code, 1 name, 4 hot flag).
CREATE TABLE ToDicCity (
    CityCode    TEXT PRIMARY KEY,
    CityName    TEXT NOT NULL,
    AeraGrade   INTEGER NOT NULL,   -- 1 province, 2 city
    issupportpi INTEGER NOT NULL,   -- 1 when the city has the public-inspect service
    IsHotCity   INTEGER NOT NULL    -- 1 for a hot city
);
INSERT INTO ToDicCity VALUES ('200', '河北', 1, 0, 0);
INSERT INTO ToDicCity VALUES ('201', '石家庄', 2, 0, 1);
INSERT INTO ToDicCity VALUES ('202', '唐山', 2, 0, 0);
INSERT INTO ToDicCity VALUES ('203', '秦皇岛', 2, 0, 0);
INSERT INTO ToDicCity VALUES ('204', '邯郸', 2, 0, 0);
INSERT INTO ToDicCity VALUES ('205', '保定', 2, 0, 0);
INSERT INTO ToDicCity VALUES ('206', '张家口', 2, 0, 0);
INSERT INTO ToDicCity VALUES ('207', '承德', 2, 1, 1);
INSERT INTO ToDicCity VALUES ('208', '廊坊', 2, 0, 0);

-- Local news (home/HomeNewsDAO, local-data mode): newest first by createTime; imagePathList is "a.jpg;b.jpg";
-- isGood is 1 once this device has liked the news.
CREATE TABLE toPublicNews (
    newsid        INTEGER PRIMARY KEY,
    title         TEXT,
    content       TEXT,
    createTime    TEXT,
    imagePath     TEXT,
    imagePathList TEXT,
    goodCount     INTEGER DEFAULT 0,
    readCount     INTEGER DEFAULT 0,
    isDing        INTEGER DEFAULT 0,
    isGood        INTEGER DEFAULT 0
);
INSERT INTO toPublicNews VALUES (1, '承德市开展市容环境集中整治', '近日，市城管局在全市范围内开展市容环境集中整治行动，重点清理占道经营和乱贴乱画。', '2026-03-02 09:30:00', '', '', 12, 230, 1, 0);
INSERT INTO toPublicNews VALUES (2, '城管热线12319全天受理市民反映', '市民可拨打12319或通过本应用反映城市管理问题，中心将及时派遣处理。', '2026-03-05 14:10:00', '', '', 5, 98, 0, 0);
INSERT INTO toPublicNews VALUES (3, '避暑山庄周边停车秩序整治', '为方便游客出行，避暑山庄周边新增临时停车泊位200个。', '2026-03-08 08:45:00', '', '', 3, 61, 0, 0);

-- Local report records (report/util/ReportRecord; mycase/CaseDAO reads them in local-data mode).
-- stateID: 0 提交失败 1 待处理 2 处理中 3 已处理 9 不需处理; stage 2 = uploaded.
CREATE TABLE ReportRecord (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    typeID       INTEGER,
    pageType     INTEGER,
    stateID      INTEGER,
    cellPhone    TEXT,
    content      TEXT,
    createTime   TEXT,
    replyContent TEXT,
    stage        INTEGER DEFAULT 0,
    needDelete   INTEGER DEFAULT 0
);
INSERT INTO ReportRecord (typeID, pageType, stateID, cellPhone, content, createTime, replyContent, stage) VALUES (1, 1, 3, '', '南营子大街路灯不亮', '2026-03-03 19:20:00', '已通知路灯所维修，现已恢复照明。', 2);
INSERT INTO ReportRecord (typeID, pageType, stateID, cellPhone, content, createTime, replyContent, stage) VALUES (3, 3, 3, '', '小区门口垃圾箱何时清运？', '2026-03-06 10:05:00', '环卫车每日早7点、晚6点清运。', 2);

-- PERSONAL: district / street / community dictionary (util.eventtype.EventTypeDAO, CommunityQueryActivity)
CREATE TABLE ToDicDistrict (ID INTEGER PRIMARY KEY, Name TEXT NOT NULL);
CREATE TABLE ToDicStreet (ID INTEGER PRIMARY KEY, DistrictID INTEGER NOT NULL, Name TEXT NOT NULL);
CREATE TABLE ToDicCommunity (ID INTEGER PRIMARY KEY, DistrictID INTEGER NOT NULL, StreetID INTEGER NOT NULL, Name TEXT NOT NULL);
INSERT INTO ToDicDistrict VALUES (1, '双桥区'), (2, '双滦区'), (3, '鹰手营子矿区');
INSERT INTO ToDicStreet VALUES (1, 1, '西大街街道'), (2, 1, '头道牌楼街道'), (3, 1, '中华路街道'),
  (4, 2, '元宝山街道'), (5, 2, '钢城街道'), (6, 3, '铁北路街道');
INSERT INTO ToDicCommunity VALUES (1, 1, 1, '西大街社区'), (2, 1, 1, '南营子社区'), (3, 1, 2, '头道牌楼社区'),
  (4, 1, 2, '竹林寺社区'), (5, 1, 3, '中华路社区'), (6, 2, 4, '元宝山社区'), (7, 2, 5, '钢城社区'), (8, 3, 6, '铁北路社区');
