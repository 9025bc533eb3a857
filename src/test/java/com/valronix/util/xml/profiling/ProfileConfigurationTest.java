/*
 * Tests the JAXB binding of ProfileConfiguration, an XML run description holding databases, query
 * packs and per-database results, down to query stages and their metrics. A document built by
 * run() is read, checked field by field, merged with a second run, written back and read again. A
 * further test shows that runs with different frontend modes refuse to merge and leave the target
 * unchanged.
 */
package com.valronix.util.xml.profiling;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.util.exception.UserError;
import com.valronix.util.xml.profiling.ProfileConfiguration.Results.DatabaseResult;
import com.valronix.util.xml.profiling.ProfileConfiguration.Results.DatabaseResult.QueryResult;
import com.valronix.util.xml.profiling.ProfileConfiguration.Results.DatabaseResult.QueryResult.StageResult;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class ProfileConfigurationTest {
    /**
     * One JAXBContext is built when the class loads; a failure there surfaces as
     * ExceptionInInitializerError.
     */
    private static final JAXBContext JAXB;
    static {
        try {
            JAXB = JAXBContext.newInstance(ProfileConfiguration.class);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The database path appears twice, as the database element's text and as the results run's
     * database attribute, which links the result to that database; computeUrl sets the frontend
     * mode that merges compare.
     */
    private static String run(String db, boolean computeUrl) {
        return "<run name='mine'><frontend-mode computeUrl='" + computeUrl + "'/>"
                + "<databases><database language='java' ram='512'>" + db + "</database></databases>"
                + "<query-packs><queries language='java'><query>q.ql</query><suite>s</suite></queries></query-packs>"
                + "<results><platform>linux</platform><optimiser-sha>o</optimiser-sha><query-sha>q</query-sha>"
                + "<runs><run database='" + db + "'><query id='q1' state='Failure'><stderr>oops</stderr>"
                + "<stages><stage predicate='p' state='Timeout'><results>3</results><profile><recursive>2</recursive></profile>"
                + "<stage-metrics><metrics><entry><key>k</key><value>1.5</value></entry></metrics></stage-metrics>"
                + "</stage></stages></query></run></runs></results></run>";
    }

    private static ProfileConfiguration read(String xml) throws Exception {
        // unmarshal with a declared type binds the root element to ProfileConfiguration whatever
        // its name and returns it wrapped in a JAXBElement.
        return JAXB.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), ProfileConfiguration.class).getValue();
    }

    @Test
    void readMergeAndWrite() throws Exception {
        ProfileConfiguration conf = read(run("/db/a", true));
        assertEquals("<unnamed>", conf.getName());
        assertTrue(conf.getFrontendMode().computeUrl());
        // computeToString is absent from the XML and reads as false, and the absent timeout reads
        // as null.
        assertFalse(conf.getFrontendMode().computeToString());
        ProfileConfiguration.Database db = conf.getDatabases().iterator().next();
        assertEquals("java", db.getLanguage());
        assertEquals(512, db.getRam());
        assertNull(db.getTimeout());
        ProfileConfiguration.Queries queries = conf.getQueryPacks().iterator().next();
        assertEquals(List.of("q.ql"), queries.getQueries());
        assertEquals(List.of(), queries.getDirectories());
        DatabaseResult dbResult = conf.getResults().getDatabaseResults().iterator().next();
        // The result's database is the same object as the one in the databases list, resolved from
        // the path attribute.
        assertSame(db, dbResult.getDatabase(), "the run's database refers to the listed one");
        QueryResult query = dbResult.getQueryResults().iterator().next();
        assertEquals(QueryResult.QueryState.Failure, query.getState());
        StageResult stage = query.getStageResults().iterator().next();
        assertEquals(StageResult.StageState.Timeout, stage.getState());
        // The profile's recursive element is bound to the rec field, and the metrics entries
        // become a map from key to value.
        assertEquals(2, stage.getProfile().rec);
        assertEquals(1.5, stage.getStageMetrics().getMetrics().get("k"));

        // Merging a run with the same frontend mode appends its databases, query packs and
        // database results, giving two of each.
        conf.merge(read(run("/db/b", true)));
        assertEquals(2, conf.getDatabases().size());
        assertEquals(2, conf.getQueryPacks().size());
        assertEquals(2, conf.getResults().getDatabaseResults().size());

        StringWriter written = new StringWriter();
        // Writes the merged configuration out and reads it back; the database links and stage
        // metrics have to survive the round trip.
        JAXB.createMarshaller().marshal(conf, written);
        ProfileConfiguration reread = read(written.toString());
        assertEquals(conf.getFrontendMode(), reread.getFrontendMode());
        assertEquals(2, reread.getDatabases().size());
        // The test relies on the results keeping merge order, so index 1 holds the result for
        // /db/b.
        DatabaseResult second = List.copyOf(reread.getResults().getDatabaseResults()).get(1);
        assertEquals("/db/b", second.getDatabase().getPath());
        assertEquals(1.5, second.getQueryResults().iterator().next().getStageResults().iterator().next()
                .getStageMetrics().getMetrics().get("k"));
    }

    @Test
    void runsOfDifferentFrontendModesDoNotMerge() throws Exception {
        ProfileConfiguration conf = read(run("/db/a", true));
        // A run with computeUrl false has another frontend mode, so merge throws UserError and the
        // database count stays at one.
        assertThrows(UserError.class, () -> conf.merge(read(run("/db/b", false))));
        assertEquals(1, conf.getDatabases().size(), "a refused merge changes nothing");
    }
}
