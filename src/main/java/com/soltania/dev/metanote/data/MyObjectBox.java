/*
 * Builds the ObjectBox store setup for five entity types. builder() wraps the binary model from
 * getModel() in a BoxStoreBuilder and registers each entity's info object, so callers only add
 * store options and build. getModel() records the highest entity and index ids assigned so far. It
 * then adds each entity with its numbered properties, uids, flags and indexes, and serializes the
 * result. Entity names and property ids here must match the Property definitions in the underscore
 * classes, because the cursors write values by those ids; for example, NoteEntity_ numbers
 * noteGroupId 9, as the note entity does below.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // The model bytes go to the constructor first. The entity() calls after it attach the info
        // objects the store uses to create cursors and read ids for each type.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(NoteGroupEntity_.__INSTANCE);
        builder.entity(DeviceEntity_.__INSTANCE);
        builder.entity(NoteEntity_.__INSTANCE);
        builder.entity(DotEntity_.__INSTANCE);
        builder.entity(TempDotEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId and lastIndexId record the highest id/uid pair handed out. TempDotEntity is
        // entity 5 with the same uid used below, and index 7 is the DotEntity pageId index. These
        // pairs must be raised whenever an entity or index with a higher id is added.
        // lastRelationId stays 0 because no entity here declares a relation through a relation
        // builder; the to-one links are plain properties.
        modelBuilder.lastEntityId(5, 2961579568871734726L);
        modelBuilder.lastIndexId(7, 1165504552346812085L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityNoteGroupEntity(modelBuilder);
        buildEntityDeviceEntity(modelBuilder);
        buildEntityNoteEntity(modelBuilder);
        buildEntityDotEntity(modelBuilder);
        buildEntityTempDotEntity(modelBuilder);
        // build() serializes everything added above into the byte array that the BoxStoreBuilder
        // constructor takes, so all entities must be added before this call.
        return modelBuilder.build();
    }

    private static void buildEntityNoteGroupEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NoteGroupEntity");
        // Each entity gets an id/uid pair plus the id/uid of its highest property. Here that is
        // property 4, createdAt, and the pair must match that property exactly.
        entityBuilder.id(1, 8822383342231256039L).lastPropertyId(4, 2050621294385137730L);
        entityBuilder.property("id", 6).id(1, 3006111845343590106L).flags(1);
        entityBuilder.property("name", 9).id(2, 7270750198377591323L);
        entityBuilder.property("updatedAt", 10).id(3, 1224681913140486499L);
        entityBuilder.property("createdAt", 10).id(4, 2050621294385137730L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDeviceEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeviceEntity");
        entityBuilder.id(2, 4663335393962421438L).lastPropertyId(5, 7415984685993464604L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1705266748365228052L).flags(1);
        // macAddress is the only DeviceEntity property with an index; it uses index id 1.
        entityBuilder.property("macAddress", 9).id(2, 8419589552602252027L).flags(2080).indexId(1, 2389488645797723453L);
        entityBuilder.property("connectedAt", 10).id(3, 121122722394977936L);
        entityBuilder.property("updatedAt", 10).id(4, 7775622509030117357L);
        entityBuilder.property("createdAt", 10).id(5, 7415984685993464604L);
        entityBuilder.entityDone();
    }

    private static void buildEntityNoteEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NoteEntity");
        entityBuilder.id(3, 8103076769315004109L).lastPropertyId(9, 5828486137617205389L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3609437347192503823L).flags(1);
        // bookId and pageId each carry their own index (4 and 5), so queries that filter notes by
        // book or page can use them.
        entityBuilder.property("bookId", 5).id(2, 6018662779482929051L).flags(12).indexId(4, 1622564991565474346L);
        entityBuilder.property("pageId", 5).id(3, 105506600876633875L).flags(12).indexId(5, 5511968125442654496L);
        entityBuilder.property("name", 9).id(4, 8331462665039324015L);
        entityBuilder.property("thumbnailPath", 9).id(5, 4085235711305768978L);
        entityBuilder.property("dotsImagePath", 9).id(6, 7993232236129694018L);
        entityBuilder.property("updatedAt", 10).id(7, 1478492278850511591L);
        entityBuilder.property("createdAt", 10).id(8, 3915020495848318294L);
        // noteGroupId is a to-one link to NoteGroupEntity named noteGroup. It is stored in
        // property 9 with index 2, and NoteEntity_.noteGroup reads and writes through this
        // property.
        entityBuilder.property("noteGroupId", "NoteGroupEntity", "noteGroup", 11).id(9, 5828486137617205389L).flags(1548).indexId(2, 9104501156539166692L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDotEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DotEntity");
        entityBuilder.id(4, 7579672151869730759L).lastPropertyId(14, 961392656186600313L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4189653163864287485L).flags(1);
        entityBuilder.property("bookId", 5).id(2, 7451406959114600229L).flags(12).indexId(6, 955266110963610123L);
        entityBuilder.property("pageId", 5).id(3, 7123728622522711256L).flags(12).indexId(7, 1165504552346812085L);
        entityBuilder.property("mode", 5).id(4, 8857286188179373743L).flags(2);
        entityBuilder.property("widthIndex", 5).id(5, 8562963272489503642L).flags(4);
        entityBuilder.property("colorIndex", 5).id(6, 225026240577237292L).flags(4);
        entityBuilder.property("dotType", 5).id(7, 5009499822502602573L).flags(2);
        entityBuilder.property("x", 7).id(8, 5196532964649809714L).flags(4);
        entityBuilder.property("y", 7).id(9, 8076999132806968908L).flags(4);
        entityBuilder.property("z", 7).id(10, 8443486373795842092L).flags(4);
        entityBuilder.property("drewAt", 10).id(11, 7098518953251337678L);
        entityBuilder.property("updatedAt", 10).id(12, 1691925899914773779L);
        entityBuilder.property("createdAt", 10).id(13, 2392061284735371021L);
        // noteId links each dot to its NoteEntity through property 14. NoteEntity_.dots walks this
        // link in reverse to list a note's dots.
        entityBuilder.property("noteId", "NoteEntity", "note", 11).id(14, 961392656186600313L).flags(1548).indexId(3, 4836936431995136413L);
        entityBuilder.entityDone();
    }

    private static void buildEntityTempDotEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TempDotEntity");
        entityBuilder.id(5, 2961579568871734726L).lastPropertyId(16, 3049678922620197969L);
        entityBuilder.property("id", 6).id(1, 5688369802966046700L).flags(1);
        // counter is listed second but holds id 16, the highest, which is why lastPropertyId names
        // it. Property ids only have to be unique and not exceed that value; they need not follow
        // declaration order.
        entityBuilder.property("counter", 5).id(16, 3049678922620197969L).flags(4);
        entityBuilder.property("sectionID", 5).id(2, 8068404723887633345L).flags(4);
        entityBuilder.property("ownerID", 5).id(3, 8888767587482053762L).flags(4);
        entityBuilder.property("bookID", 5).id(4, 8982771285098695238L).flags(4);
        entityBuilder.property("pageID", 5).id(5, 8938978323331829436L).flags(4);
        entityBuilder.property("time", 6).id(6, 4062609423680567894L).flags(4);
        entityBuilder.property("x", 5).id(7, 423007164200057747L).flags(4);
        entityBuilder.property("y", 5).id(8, 7532572527465414097L).flags(4);
        entityBuilder.property("fx", 5).id(9, 4819294889855573117L).flags(4);
        entityBuilder.property("fy", 5).id(10, 8862923174449180496L).flags(4);
        entityBuilder.property("force", 5).id(11, 44217916786845604L).flags(4);
        entityBuilder.property("angle", 5).id(12, 2224671593849268772L).flags(4);
        entityBuilder.property("type", 5).id(13, 1918427511832457358L).flags(2);
        entityBuilder.property("updatedAt", 10).id(14, 8521409702827355192L);
        entityBuilder.property("createdAt", 10).id(15, 4008529650951858120L);
        entityBuilder.entityDone();
    }
}
