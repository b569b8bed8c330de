-- The tables of the app's "BCApp" database, created at start. Rows come from whoever fills the
-- database. updateref and deleted are 0 for live rows.
CREATE TABLE IF NOT EXISTS bcmanual (id INTEGER, title TEXT, content TEXT DEFAULT '', section INTEGER, toptitle INTEGER, subtitle INTEGER DEFAULT 0, language TEXT, bsFunction TEXT DEFAULT '0', addDate TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS faq_categories (id INTEGER PRIMARY KEY, name TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS faqs (id INTEGER PRIMARY KEY, category_id INTEGER, question TEXT, answer TEXT DEFAULT '', addDate TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS training_categories (id INTEGER PRIMARY KEY, name TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS trainings (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, note TEXT DEFAULT '', file_url TEXT, addDate TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS instruction_categories (id INTEGER PRIMARY KEY, name TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS instructions (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, note TEXT DEFAULT '', file_url TEXT, addDate TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS tags (id INTEGER PRIMARY KEY, name TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
-- type: 1 bcmanual, 2 faqs, 3 trainings, 4 instructions; relationID is that table's id.
CREATE TABLE IF NOT EXISTS tag_relation (id INTEGER PRIMARY KEY, tagID INTEGER, relationID INTEGER, type INTEGER, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS glossaries (id INTEGER PRIMARY KEY, comment TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
-- examID 0 and groupID 0: for everyone.
CREATE TABLE IF NOT EXISTS notifications (id INTEGER PRIMARY KEY, title TEXT, message TEXT, examID INTEGER DEFAULT 0, groupID INTEGER DEFAULT 0, addDate TEXT, updateref INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS user_see_notifications (id INTEGER PRIMARY KEY, userID INTEGER, notificationID INTEGER, deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS exam_user_relation (id INTEGER PRIMARY KEY, examID INTEGER, userID INTEGER);
