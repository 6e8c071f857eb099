/*
 * Builds the database schema for twenty stored entity types and hands it to an ObjectBox store
 * builder. builder() first calls getModel(), which creates one ModelBuilder, records the highest
 * entity, index and relation ids, and then passes that same ModelBuilder through one buildEntity
 * method per entity. Each of those methods adds the entity's id pair, its properties and any
 * relations, then calls entityDone. The serialized bytes become the BoxStoreBuilder's model, after
 * which builder() registers the matching EntityInfo instance for each entity. Every id is a pair
 * of a small local number and a long uid, and these pairs are cross-referenced between entities,
 * indexes and relations.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds no state and every member is static, so each call to builder() serializes the whole schema
 * again from scratch.
 */
public class MyObjectBox {

    /**
     * Registers the twenty EntityInfo instances in the same order that getModel() builds them,
     * with Thunder before TS and TSKey. An entity added to the schema therefore needs a
     * buildEntity call in getModel() and an entity(...) line here.
     */
    public static BoxStoreBuilder builder() {
        // getModel() runs first because the constructor takes the finished model bytes. The entity
        // registrations below are then added to that builder.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AD_.__INSTANCE);
        builder.entity(AdUrl_.__INSTANCE);
        builder.entity(AppHost_.__INSTANCE);
        builder.entity(Aria2_.__INSTANCE);
        builder.entity(BrowsingHistory_.__INSTANCE);
        builder.entity(Cookies_.__INSTANCE);
        builder.entity(Download_.__INSTANCE);
        builder.entity(FileBlock_.__INSTANCE);
        builder.entity(Forum_.__INSTANCE);
        builder.entity(HLS_.__INSTANCE);
        builder.entity(Player_.__INSTANCE);
        builder.entity(PlayerVideoRecord_.__INSTANCE);
        builder.entity(SearchRecord_.__INSTANCE);
        builder.entity(Thunder_.__INSTANCE);
        builder.entity(TS_.__INSTANCE);
        builder.entity(TSKey_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        builder.entity(UserSettings_.__INSTANCE);
        builder.entity(VideoMatch_.__INSTANCE);
        builder.entity(Xigua_.__INSTANCE);
        return builder;
    }

    /**
     * Serializes the whole schema. The order of the buildEntity calls does not have to follow
     * entity ids: Download (id 1) comes seventh, and Thunder (id 8) is built before TS (id 3) and
     * TSKey (id 5).
     */
    private static byte[] getModel() {
        // A single ModelBuilder is shared by every buildEntity call below. Each of them appends to
        // it in turn, so nothing is final until build() runs at the end.
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity 25 with this uid is User's own pair, the highest entity id in use. Ids 13, 15,
        // 17, 19 and 21 belong to no entity here, so there are twenty entities despite a last id
        // of 25.
        modelBuilder.lastEntityId(25, 1814532512802530430L);
        // Index 11 with this uid is the index on PlayerVideoRecord.tag, the highest indexId
        // assigned below. Index ids 2, 4 and 9 are not given to any property.
        modelBuilder.lastIndexId(11, 8856534615395301857L);
        // Relation 2 with this uid is Download's fileBlocks relation. The only other relation,
        // HLS's tes, has id 1.
        modelBuilder.lastRelationId(2, 97849947105224372L);
        buildEntityAD(modelBuilder);
        buildEntityAdUrl(modelBuilder);
        buildEntityAppHost(modelBuilder);
        buildEntityAria2(modelBuilder);
        buildEntityBrowsingHistory(modelBuilder);
        buildEntityCookies(modelBuilder);
        buildEntityDownload(modelBuilder);
        buildEntityFileBlock(modelBuilder);
        buildEntityForum(modelBuilder);
        buildEntityHLS(modelBuilder);
        buildEntityPlayer(modelBuilder);
        buildEntityPlayerVideoRecord(modelBuilder);
        buildEntitySearchRecord(modelBuilder);
        buildEntityThunder(modelBuilder);
        buildEntityTS(modelBuilder);
        buildEntityTSKey(modelBuilder);
        buildEntityUser(modelBuilder);
        buildEntityUserSettings(modelBuilder);
        buildEntityVideoMatch(modelBuilder);
        buildEntityXigua(modelBuilder);
        // Turns everything added above into the byte array that the BoxStoreBuilder constructor in
        // builder() takes.
        return modelBuilder.build();
    }

    private static void buildEntityAD(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AD");
        // The entity id pair is followed by a last-property pair. Here that pair repeats
        // ads_content's id 4 and uid, since the four property ids run 1 to 4 in order.
        entityBuilder.id(11, 2087531222578182945L).lastPropertyId(4, 7374846331068752788L)
            .flags(1);
        // Every entity declares id first, with local id 1, type code 6 and flag 1. This is the
        // only property flagged 1 in each method.
        entityBuilder.property("id", 6).id(1, 354965480950059195L).flags(1);
        entityBuilder.property("ads_id", 9).id(2, 6861866858786912352L);
        entityBuilder.property("ads_name", 9).id(3, 2721194497833165234L);
        entityBuilder.property("ads_content", 9).id(4, 7374846331068752788L);

        // Closes AD's record. Every buildEntity method ends this way before getModel() starts the
        // next entity on the same ModelBuilder.
        entityBuilder.entityDone();
    }

    private static void buildEntityAdUrl(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AdUrl");
        // With only id and url, the last-property pair is url's own (2, 7451455184572338570L).
        entityBuilder.id(14, 1982273729875958921L).lastPropertyId(2, 7451455184572338570L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 8428481975877811784L).flags(1);
        entityBuilder.property("url", 9).id(2, 7451455184572338570L);

        entityBuilder.entityDone();
    }

    private static void buildEntityAppHost(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AppHost");
        entityBuilder.id(12, 1330938600597892992L).lastPropertyId(4, 6595239901538249102L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 3710647472568625534L).flags(1);
        // host uses flag 2080 and takes index 8. PlayerVideoRecord.tag and SearchRecord.search_key
        // are the other two properties with this flag, each with its own indexId.
        entityBuilder.property("host", 9).id(2, 6321602001170008602L)
            .flags(2080).indexId(8, 7850315144928259021L);
        // Throughout this schema, every non-id property of type code 1, 5 or 6 carries flag 4. The
        // type 9 strings carry no flag unless they are indexed.
        entityBuilder.property("error", 1).id(3, 7433803351231572672L).flags(4);
        entityBuilder.property("host_oid", 5).id(4, 6595239901538249102L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityAria2(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Aria2");
        // Aria2's property ids run 1 through 9 with no gaps and in declaration order, so
        // lastPropertyId 9 is headers.
        entityBuilder.id(9, 2202959790532155646L).lastPropertyId(9, 8261521003884053997L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 1317388892303870820L).flags(1);
        entityBuilder.property("isTorrent", 1).id(2, 1458333896835501865L).flags(4);
        entityBuilder.property("url", 9).id(3, 4853831492040448840L);
        entityBuilder.property("savePath", 9).id(4, 9012629351144983832L);
        entityBuilder.property("fileName", 9).id(5, 764123551421006670L);
        entityBuilder.property("saveTorrentPath", 9).id(6, 4814004796581790270L);
        entityBuilder.property("torrentName", 9).id(7, 5352402620383994777L);
        entityBuilder.property("index", 5).id(8, 9103634950074966939L).flags(4);
        entityBuilder.property("headers", 9).id(9, 8261521003884053997L);

        entityBuilder.entityDone();
    }

    private static void buildEntityBrowsingHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BrowsingHistory");
        entityBuilder.id(16, 5437597015830669848L).lastPropertyId(6, 1247973797583031279L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 4081232703478690243L).flags(1);
        // Declaration order need not follow ids: scheme (id 6) and host (id 5) come before url (id
        // 2). lastPropertyId 6 therefore refers to scheme, not to time, which is listed last.
        entityBuilder.property("scheme", 9).id(6, 1247973797583031279L);
        entityBuilder.property("host", 9).id(5, 5100354287965803582L);
        entityBuilder.property("url", 9).id(2, 5673583994374815833L);
        entityBuilder.property("title", 9).id(3, 5224717535532723429L);
        entityBuilder.property("time", 6).id(4, 8611921176245931221L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityCookies(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Cookies");
        // Cookies keeps entity id 4 and has just three contiguous properties. Its last-property
        // pair matches cookieList.
        entityBuilder.id(4, 6477738608226306455L).lastPropertyId(3, 6524486753768554903L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 9122369357364736453L).flags(1);
        entityBuilder.property("host", 9).id(2, 2439873250163260965L);
        entityBuilder.property("cookieList", 9).id(3, 6524486753768554903L);

        entityBuilder.entityDone();
    }

    private static void buildEntityDownload(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Download");
        // Property ids reach 20 (vod_id), but ids 10 and 18 belong to no property here. Download's
        // eighteen properties therefore top out at 20.
        entityBuilder.id(1, 2383870852102451339L).lastPropertyId(20, 4430341928377970045L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 5916119534276328331L).flags(1);
        entityBuilder.property("downType", 5).id(2, 3435889692568122055L).flags(4);
        entityBuilder.property("downStatus", 5).id(3, 8412593045597670897L).flags(4);
        entityBuilder.property("vod_id", 6).id(20, 4430341928377970045L).flags(4);
        entityBuilder.property("player_title", 9).id(19, 9174382994779949691L);
        entityBuilder.property("savePath", 9).id(5, 284815700956769729L);
        entityBuilder.property("fileName", 9).id(6, 6729289797165275652L);
        entityBuilder.property("imgUrl", 9).id(17, 6222776228588854117L);
        entityBuilder.property("fileLenth", 6).id(7, 8993985905600871574L).flags(4);
        entityBuilder.property("downLenth", 6).id(8, 4723407233691502092L).flags(4);
        entityBuilder.property("createTime", 6).id(9, 5060866455180544553L).flags(4);
        entityBuilder.property("completeTime", 6).id(14, 8826032884458105309L).flags(4);
        entityBuilder.property("progress", 5).id(12, 5200243495785493802L).flags(4);
        entityBuilder.property("isLive", 1).id(16, 8201670045996568014L).flags(4);
        // The type 11 properties name a target entity and a field: hlsId points at HLS through
        // field hls. All four of these properties carry flag 1548 and their own indexId, here
        // index 1.
        entityBuilder.property("hlsId", "HLS", "hls", 11).id(4, 2307318955460327900L)
            .flags(1548).indexId(1, 6731889486777023538L);
        entityBuilder.property("xiguaId", "Xigua", "xigua", 11).id(11, 8029048886269670743L)
            .flags(1548).indexId(5, 1717472203040958114L);
        entityBuilder.property("thunderId", "Thunder", "thunder", 11).id(13, 8333602194825560546L)
            .flags(1548).indexId(6, 3487012483624450957L);
        // Index ids 1, 5, 6 and 7 go to the four link properties of Download. The only other type
        // 11 property, TS.tsKeyId, takes index 3.
        entityBuilder.property("aria2Id", "Aria2", "aria2", 11).id(15, 4461198644233547716L)
            .flags(1548).indexId(7, 1646395722941627099L);
        // Arguments read as the relation name, the relation id pair (2, matching lastRelationId in
        // getModel), and the target entity pair. That target pair (6, 335075121298442443L) is the
        // same one FileBlock declares as its own id.
        entityBuilder.relation("fileBlocks", 2, 97849947105224372L, 6, 335075121298442443L);

        entityBuilder.entityDone();
    }

    private static void buildEntityFileBlock(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FileBlock");
        // Entity pair (6, 335075121298442443L) is the target that Download's fileBlocks relation
        // names. Changing it here without changing that relation leaves the relation naming a pair
        // no entity declares.
        entityBuilder.id(6, 335075121298442443L).lastPropertyId(11, 4751861040402237893L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 2998681357431340790L).flags(1);
        entityBuilder.property("downStatus", 5).id(2, 2888693179764772793L).flags(4);
        entityBuilder.property("url", 9).id(3, 3496665137693578493L);
        entityBuilder.property("headers", 9).id(4, 6226748541714491198L);
        entityBuilder.property("savePath", 9).id(5, 1071993083822545135L);
        entityBuilder.property("fileName", 9).id(6, 5335272169944290983L);
        entityBuilder.property("fileLenth", 6).id(7, 7986477758473113755L).flags(4);
        // startPos, endPos, downLenth and upDownPos continue the contiguous property ids 8 to 11.
        // upDownPos is the pair that lastPropertyId repeats.
        entityBuilder.property("startPos", 6).id(8, 5924539715928427981L).flags(4);
        entityBuilder.property("endPos", 6).id(9, 8178754442981202938L).flags(4);
        entityBuilder.property("downLenth", 6).id(10, 6580921761358170437L).flags(4);
        entityBuilder.property("upDownPos", 6).id(11, 4751861040402237893L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityForum(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Forum");
        // Forum's property ids run 1 to 13 without gaps in declaration order. forum_status is
        // therefore the last-property pair.
        entityBuilder.id(24, 4492546437700952136L).lastPropertyId(13, 6850107375260621443L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 7897251567507598529L).flags(1);
        entityBuilder.property("forum_id", 6).id(2, 3052783295028807609L).flags(4);
        entityBuilder.property("forum_pid", 6).id(3, 587344074774952693L).flags(4);
        entityBuilder.property("forum_uid", 6).id(4, 945517099141610693L).flags(4);
        entityBuilder.property("forum_content", 9).id(5, 9028615377372527299L);
        entityBuilder.property("forum_up", 5).id(6, 2171265308609249164L).flags(4);
        entityBuilder.property("forum_reply", 5).id(7, 1303908028532805445L).flags(4);
        entityBuilder.property("forum_report", 5).id(8, 4349270236768886819L).flags(4);
        entityBuilder.property("forum_addtime", 5).id(9, 2233491325705480330L).flags(4);
        entityBuilder.property("forum_user_name", 9).id(10, 7318367878193674244L);
        entityBuilder.property("forum_user_face", 9).id(11, 6761504568620828100L);
        entityBuilder.property("forum_is_up", 1).id(12, 2295562986424855061L).flags(4);
        entityBuilder.property("forum_status", 1).id(13, 6850107375260621443L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityHLS(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HLS");
        // lastPropertyId is 8, with a uid that none of the five properties below uses. The highest
        // property id present here is 5 (fileName), so the two values differ for HLS.
        entityBuilder.id(2, 7130284371762641024L).lastPropertyId(8, 4942642784056246290L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 3300245815671156656L).flags(1);
        entityBuilder.property("url", 9).id(2, 4155377781644043928L);
        entityBuilder.property("headers", 9).id(3, 866591691460974801L);
        entityBuilder.property("savePath", 9).id(4, 7585134299264428673L);
        entityBuilder.property("fileName", 9).id(5, 1288909477199812466L);
        // Relation tes has id 1 and targets entity pair (3, 8810858664331524981L), which is the id
        // pair TS declares for itself.
        entityBuilder.relation("tes", 1, 3712424860512428487L, 3, 8810858664331524981L);

        entityBuilder.entityDone();
    }

    private static void buildEntityPlayer(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Player");
        // isDown (id 6) is listed before time (id 5), and isDown is the property the last-property
        // pair names.
        entityBuilder.id(23, 343308977146844400L).lastPropertyId(6, 6100221147068505402L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 1508061712210051543L).flags(1);
        entityBuilder.property("title", 9).id(2, 5102706382327795456L);
        entityBuilder.property("vod_id", 6).id(3, 2413657075571167317L).flags(4);
        entityBuilder.property("click", 5).id(4, 8092802776991317283L).flags(4);
        entityBuilder.property("isDown", 1).id(6, 6100221147068505402L).flags(4);
        entityBuilder.property("time", 6).id(5, 1229984846185252518L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityPlayerVideoRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayerVideoRecord");
        entityBuilder.id(22, 4032256629371423208L).lastPropertyId(4, 3182082569766843433L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 7344302316899796511L).flags(1);
        // tag takes flag 2080 and index 11. Index 11 with uid 8856534615395301857L is the pair
        // getModel() passes to lastIndexId.
        entityBuilder.property("tag", 9).id(2, 8082216261527221143L)
            .flags(2080).indexId(11, 8856534615395301857L);
        entityBuilder.property("url", 9).id(3, 8499593621161518252L);
        entityBuilder.property("time", 6).id(4, 3182082569766843433L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntitySearchRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchRecord");
        entityBuilder.id(20, 4034709236442450817L).lastPropertyId(3, 3476082473482258913L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 6345095850123584931L).flags(1);
        // search_key is indexed as index 10 with the same 2080 flag. Its time property is the last
        // id, 3.
        entityBuilder.property("search_key", 9).id(2, 1426728202951202690L)
            .flags(2080).indexId(10, 1313564976894150404L);
        entityBuilder.property("time", 6).id(3, 3476082473482258913L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityTS(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TS");
        // Property ids 6 and 9 through 12 belong to no property here. lastPropertyId 14 points at
        // exInf, which is declared just before tsKeyId (id 13).
        entityBuilder.id(3, 8810858664331524981L).lastPropertyId(14, 217177393886539253L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 8350622238927683071L).flags(1);
        entityBuilder.property("downStatus", 5).id(7, 7120818912845129495L).flags(4);
        entityBuilder.property("url", 9).id(2, 5283922692215276652L);
        entityBuilder.property("headers", 9).id(3, 1555007497878303912L);
        entityBuilder.property("savePath", 9).id(4, 3241609326980264199L);
        entityBuilder.property("fileName", 9).id(5, 2840883125041697880L);
        entityBuilder.property("fileLenth", 6).id(8, 7039521171927474603L).flags(4);
        entityBuilder.property("exInf", 9).id(14, 217177393886539253L);
        // tsKeyId links each TS to a TSKey through field tsKey, using index 3. HLS reaches TS in
        // the other direction, through relation tes.
        entityBuilder.property("tsKeyId", "TSKey", "tsKey", 11).id(13, 7867154258629394836L)
            .flags(1548).indexId(3, 3064018088336282115L);

        entityBuilder.entityDone();
    }

    private static void buildEntityTSKey(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TSKey");
        // Ids 4, 5, 9 and 10 are unused. tsKeyContent (id 11) is both the last declared and the
        // highest property.
        entityBuilder.id(5, 3420213752597636407L).lastPropertyId(11, 1387889069532009815L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 1042117816287787726L).flags(1);
        entityBuilder.property("keyUrl", 9).id(2, 2699227115883275317L);
        entityBuilder.property("headers", 9).id(6, 140760721174029035L);
        // key uses type code 23, as does Xigua's titleByte. Like the strings, neither carries a
        // flag.
        entityBuilder.property("key", 23).id(3, 6141681588152392711L);
        entityBuilder.property("savePath", 9).id(7, 1094974012815888893L);
        entityBuilder.property("fileName", 9).id(8, 6173565927075268791L);
        entityBuilder.property("tsKeyContent", 9).id(11, 1387889069532009815L);

        entityBuilder.entityDone();
    }

    private static void buildEntityThunder(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Thunder");
        // Defined after TSKey in this class, Thunder is still built before TS and TSKey by
        // getModel(). Only the call order there determines where it is added to the ModelBuilder.
        entityBuilder.id(8, 7983513668728622523L).lastPropertyId(13, 1604657649670001544L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 3807407013314391212L).flags(1);
        entityBuilder.property("isTorrent", 1).id(6, 5903473541785424427L).flags(4);
        entityBuilder.property("url", 9).id(2, 5303262998738911876L);
        entityBuilder.property("savePath", 9).id(3, 122597609929783872L);
        entityBuilder.property("fileName", 9).id(4, 2281746556233171861L);
        entityBuilder.property("saveTorrentPath", 9).id(12, 4646966997023042435L);
        entityBuilder.property("torrentName", 9).id(7, 1488373049826167902L);
        entityBuilder.property("index", 5).id(11, 8746377159553340615L).flags(4);
        // infohash has id 13 and is the last-property pair. Ids 5, 8, 9 and 10 belong to no
        // Thunder property.
        entityBuilder.property("infohash", 9).id(13, 1604657649670001544L);

        entityBuilder.entityDone();
    }

    private static void buildEntityUser(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("User");
        // Entity id 25 and this uid are the pair getModel() records as lastEntityId. user_pid is
        // declared second but holds the highest property id, 13.
        entityBuilder.id(25, 1814532512802530430L).lastPropertyId(13, 317875925680943888L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 8927881627993261723L).flags(1);
        entityBuilder.property("user_id", 6).id(2, 1918344482167094430L).flags(4);
        entityBuilder.property("user_pid", 6).id(13, 317875925680943888L).flags(4);
        entityBuilder.property("user_name", 9).id(3, 6810029087114023558L);
        entityBuilder.property("user_face", 9).id(4, 8004895065748638687L);
        entityBuilder.property("user_score", 6).id(5, 8429474728505713743L).flags(4);
        entityBuilder.property("user_status", 5).id(6, 4747135530173157912L).flags(4);
        entityBuilder.property("user_logtime", 6).id(7, 580130625105842915L).flags(4);
        entityBuilder.property("user_deadtime", 6).id(8, 5516371419491104619L).flags(4);
        entityBuilder.property("user_invitationSize", 6).id(9, 7656222631998132944L).flags(4);
        entityBuilder.property("user_vip", 1).id(10, 861183298468663755L).flags(4);
        entityBuilder.property("permanent_vip", 9).id(11, 8916867786073049790L);

        entityBuilder.entityDone();
    }

    private static void buildEntityUserSettings(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserSettings");
        // Ids 9 and 10 are unused, and bufferSize (id 7) is listed before isMobileNetworkDown (id
        // 5). isCanPlayerRotate (id 13) closes both the list and the id range.
        entityBuilder.id(10, 3595560334890740515L).lastPropertyId(13, 8636131414836578167L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 374934034556393825L).flags(1);
        entityBuilder.property("retry", 5).id(2, 3835547583765050459L).flags(4);
        entityBuilder.property("threadsNumber", 5).id(3, 4656329247498252761L).flags(4);
        entityBuilder.property("taskNumber", 5).id(4, 7740788286818413979L).flags(4);
        entityBuilder.property("bufferSize", 5).id(7, 5410455037633718442L).flags(4);
        entityBuilder.property("isMobileNetworkDown", 1).id(5, 7441208157758338057L).flags(4);
        entityBuilder.property("savePath", 9).id(6, 5659146773897146975L);
        entityBuilder.property("ignoreBattery", 1).id(8, 8229238565711125590L).flags(4);
        entityBuilder.property("isNightTheme", 1).id(11, 4236567329203266356L).flags(4);
        entityBuilder.property("isMobileNetworkPlayer", 1).id(12, 6970535591331157721L).flags(4);
        entityBuilder.property("isCanPlayerRotate", 1).id(13, 8636131414836578167L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityVideoMatch(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("VideoMatch");
        // Entity 18 has three contiguous properties, so its last-property pair is match's.
        entityBuilder.id(18, 795215021245476946L).lastPropertyId(3, 2931930073054098246L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 3224824316827856831L).flags(1);
        entityBuilder.property("host", 9).id(2, 8636063798645112660L);
        entityBuilder.property("match", 9).id(3, 2931930073054098246L);

        entityBuilder.entityDone();
    }

    private static void buildEntityXigua(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Xigua");
        // Download.xiguaId refers to this entity by the name "Xigua" rather than by its pair (7,
        // 5614019099578565017L). Renaming the entity here would also require changing that
        // property's target name.
        entityBuilder.id(7, 5614019099578565017L).lastPropertyId(6, 2978390295268932545L)
            .flags(1);
        entityBuilder.property("id", 6).id(1, 3799679544962136825L).flags(1);
        // downStatus holds id 6 and is the last-property pair, although it is declared second
        // after id.
        entityBuilder.property("downStatus", 5).id(6, 2978390295268932545L).flags(4);
        entityBuilder.property("url", 9).id(2, 503149108197048635L);
        entityBuilder.property("titleByte", 23).id(3, 94401986976866541L);
        entityBuilder.property("savePath", 9).id(4, 5110173264998709782L);
        entityBuilder.property("fileName", 9).id(5, 7661208075488972243L);

        entityBuilder.entityDone();
    }
}
