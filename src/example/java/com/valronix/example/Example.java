/*
 * Runs one short demonstration of each library area in turn and prints every result to standard
 * output. The sections share no state: each builds its own objects, from a four-node graph to a
 * distinct-count estimator, a name generator, a timed progress monitor chain, an in-memory
 * diagnostics trap, and two profiler run files merged into one and printed as XML.
 */
package com.valronix.example;

import com.valronix.extractor.java.DiagnosticTrapWriter;
import com.valronix.extractor.java.DiagnosticTrapWriter.DiagKind;
import com.valronix.extractor.java.DiagnosticWriter;
import com.valronix.util.data.HyperLogLogCounter;
import com.valronix.util.graph.AdjacencyGraph;
import com.valronix.util.graph.IGraph;
import com.valronix.util.graph.Reachability;
import com.valronix.util.language.Languages;
import com.valronix.util.names.UniqueNameGenerator;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.streams.StreamProgressMonitor;
import com.valronix.util.progressmonitor.timer.TimerProgressMonitor;
import com.valronix.util.trap.SimpleIdAllocator;
import com.valronix.util.xml.profiling.ProfileConfiguration;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.LoggerFactory;

/** Shows a caller's use of each area of the library. */
public class Example {
    public static void main(String[] args) throws Exception {
        // Graphs
        IGraph<String, String> g = new AdjacencyGraph<>();
        // Nodes go in before the edges that join them, and the three edges form the chain parse,
        // resolve, typecheck, emit, each labelled by what it passes on.
        for (String n : Arrays.asList("parse", "resolve", "typecheck", "emit"))
            g.add(n);
        g.addEdge("parse", "resolve", "names");
        g.addEdge("resolve", "typecheck", "types");
        g.addEdge("typecheck", "emit", "code");
        System.out.println("graph: " + g);
        System.out.println("order: " + g.orderedNodes());
        System.out.println("resolve reaches: " + Reachability.calculateNonReflexive(g, "resolve"));

        // HyperLogLog
        HyperLogLogCounter counter = new HyperLogLogCounter(10);
        // i % 1000 repeats each of 1000 keys five times over the 5000 rounds, and the second
        // element is always 7, so the true count of distinct tuples that the estimate approximates
        // is 1000.
        for (long i = 0; i < 5000; i++)
            counter.insert(new long[] { i % 1000, 7 });
        System.out.printf("distinct tuples, about: %.0f%n", counter.getCardinalityEstimate());

        // Unique names
        List<String> taken = Arrays.asList("Records", "Records (1)");
        // The predicate returns false for Records and for Records (1), and true for any other
        // candidate name.
        System.out.println("next name: " + new UniqueNameGenerator(n -> !taken.contains(n)).getNextFullName("Records"));

        // Languages
        System.out.println("languages: " + Languages.getAdvertisedLanguages());
        System.out.println("java stats: " + Languages.fromStringOpt("java").statsCommand());

        // Progress
        TimerProgressMonitor.StartedTimerMonitor run =
                new TimerProgressMonitor(new StreamProgressMonitor(null, System.out, true, true)).start(2);
        run.setStepName("Extract");
        // The child starts with two steps, Parse and then Store, and try-with-resources closes it
        // when the block ends, before the outer monitor moves on to its second step.
        try (RunningProgressMonitor child = run.createChild().start(2)) {
            child.setStepName("Parse");
            child.nextStep("Store");
            child.report("stored 3 files");
        }
        run.nextStep("Analyse");
        run.finish();
        System.out.println(run.getTimeReport());

        // Diagnostics
        StringWriter trap = new StringWriter();
        DiagnosticTrapWriter dtw = new DiagnosticTrapWriter(trap, new SimpleIdAllocator());
        DiagnosticWriter diags = new DiagnosticWriter(dtw, LoggerFactory.getLogger(Example.class));
        // getLabelFor runs before warn, so the label's definition line (#0=@"Main.java" for the
        // first key of a fresh allocator) is written to trap ahead of the diagnostic tuple that
        // refers to it.
        diags.warn(DiagKind.Parse, dtw.getLabelFor("Main.java"), "unexpected token");
        System.out.print(trap);

        // Profiler run files
        JAXBContext jaxb = JAXBContext.newInstance(ProfileConfiguration.class);
        ProfileConfiguration merged = null;
        for (String db : Arrays.asList("a", "b")) {
            File f = File.createTempFile("run-", ".xml");
            f.deleteOnExit();
            Files.writeString(f.toPath(), "<run><frontend-mode computeUrl='true'/><databases><database language='java'>/dbs/" + db
                    + "</database></databases><query-packs/><results><platform>linux</platform><optimiser-sha>1</optimiser-sha>"
                    + "<query-sha>2</query-sha><runs><run database='/dbs/" + db + "'><query id='q'/></run></runs></results></run>");
            ProfileConfiguration run1 = jaxb.createUnmarshaller().unmarshal(new StreamSource(f), ProfileConfiguration.class).getValue();
            // The first parsed run becomes the result and each later one is merged into it, so
            // with databases a and b, b's run is merged into a's.
            if (merged == null)
                merged = run1;
            else
                merged.merge(run1);
        }
        Marshaller m = jaxb.createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        m.marshal(merged, System.out);
    }
}
