/*
 * Checks the merge and linking rules on small inline inputs, judged on the link date 2026-01-31.
 * The tests cover the merge of previous and current loads, the fare-to-rules linker with its
 * advance purchase lines, and the footnote and category 14 linker.
 */
package com.aa.rpt.faresAndRulesLinking

import java.time.LocalDate

import com.aa.rpt.faresAndRulesPreLinking.FaresAndRulesLinkingInputCreator
import com.experiments.rfdbpoc.FareFootnoteLinkRDD2
import org.apache.spark.api.java.JavaRDD
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class LinkingRulesTest {
  private val sparkSession = GridSparkObjectsForUnitTest.sparkSession
  private val sparkContext = GridSparkObjectsForUnitTest.sparkContext
  private val linkDate = LocalDate.parse("2026-01-31")

  private def lines(lines: String*): JavaRDD[String] = sparkContext.parallelize(lines.asJava)
  private def sorted(rdd: JavaRDD[String]) = rdd.collect().asScala.sorted

  /**
   * Keys are the leading fields up to the key width. F,AA,R1,Y,DFW,LHR matches across loads, so
   * the F2 line replaces the F1 line while the R2 fare stays. 1,AA,R1,Y takes c,d over a,b. 3,5,T5
   * takes value 3 over 7, and 3,14,T1 is kept from the previous load. HDR lines are dropped.
   */
  @Test def currentLinesReplacePreviousLinesOfTheSameKey(): Unit = {
    val creator = new FaresAndRulesLinkingInputCreator(
      lines("HDR,previous", "F,AA,R1,Y,DFW,LHR,F1,I,1,USD,a,b", "F,AA,R2,Y,DFW,LHR,F1,I,2,USD,a,b"),
      lines("1,AA,R1,Y,a,b", "3,5,T5,7", "3,14,T1,a,b"),
      lines("HDR,current", "F,AA,R1,Y,DFW,LHR,F2,I,3,USD,a,b"),
      lines("1,AA,R1,Y,c,d", "2,AA,R1,5,T5,a,b", "3,5,T5,3"))
    assertEquals(Seq("F,AA,R1,Y,DFW,LHR,F2,I,3,USD,a,b", "F,AA,R2,Y,DFW,LHR,F1,I,2,USD,a,b"), sorted(creator.createFaresInput()))
    assertEquals(Seq("1,AA,R1,Y,c,d"), sorted(creator.createRecord1Input()))
    assertEquals(Seq("2,AA,R1,5,T5,a,b"), sorted(creator.createRecord2Input()))
    assertEquals(Seq("3,14,T1,a,b", "3,5,T5,3"), sorted(creator.createRecord3Input()))
    assertEquals(Seq("3,14,T1,a,b"), sorted(creator.createRecord3Cat14Input()))
    assertEquals("HDR,current", creator.getSubHeader)
    // When the current fares have no HDR line, getSubHeader falls back to the empty string.
    assertEquals("", new FaresAndRulesLinkingInputCreator(lines(), lines(), lines(), lines()).getSubHeader)
  }

  private val fares = lines("F,AA,R1,Y,DFW,LHR,F1,I,100,USD,2026-01-01,2026-01-31",
    "F,AA,R1,B,DFW,LHR,F1,I,90,USD,2026-01-01,2026-01-31", "F,AA,R1,Y,DFW,ORD,F1,D,50,USD,2026-01-31,2026-12-31")
  /**
   * The B Record 1 starts only on 2026-02-01, and the T6 Record 2 ended in 2025. T16 has no Record
   * 3, so the Y fares link to T5 and T16 but carry only the T5 Record 3.
   */
  private val rules = lines("1,AA,R1,Y,2026-01-01,2026-12-31", "1,AA,R1,B,2026-02-01,2026-12-31",
    "2,AA,R1,5,T5,2026-01-01,2026-12-31", "2,AA,R1,16,T16,2026-01-01,2026-12-31", "2,AA,R1,5,T6,2025-01-01,2025-12-31",
    "3,5,T5,2", "3,5,T6,9")

  private def linked(indicator: Char, date: LocalDate) = {
    val linker = new RddOfStringsFareToRulesLinker(fares, rules, indicator, sparkSession, sparkContext)
    linker.link(date).collect().asScala.map(l => s"${l.fare.fareClass} ${l.fare.destination} ${l.record1.fareClass} " +
      l.record2s.asScala.map(_.tableNo).sorted.mkString("+") + " " + l.record3s.asScala.map(_.tableNo).mkString("+"))
  }

  @Test def faresAreLinkedOnlyWhenTheyAndTheirRecord1AreEffective(): Unit = {
    assertEquals(Seq("Y LHR Y T16+T5 T5"), linked('I', linkDate))
    assertEquals(Seq(), linked('I', linkDate.plusDays(1)))
    assertEquals(Seq("Y ORD Y T16+T5 T5"), linked('D', linkDate))
    // The D fare becomes effective only on 2026-01-31.
    assertEquals(Seq(), linked('D', linkDate.minusDays(1)))
  }

  @Test def advancePurchaseLinesStartAtTheFaresAdvancePurchaseDays(): Unit = {
    val linker = new RddOfStringsFareToRulesLinker(fares, rules, 'I', sparkSession, sparkContext)
    val days = Seq(1, 2, 3).map(Integer.valueOf).asJava
    // T5's value 2 drops day 1, leaving days 2 and 3 as 2026-02-02 and 2026-02-03.
    assertEquals(Seq("DFW,LHR,2026-02-02,AA,Y,100,USD", "DFW,LHR,2026-02-03,AA,Y,100,USD"),
      sorted(linker.doAPLocationAndPerTravelDateRange(linker.link(linkDate), days)))
    val withoutAdvancePurchase = new RddOfStringsFareToRulesLinker(fares, lines("1,AA,R1,Y,2026-01-01,2026-12-31"), 'I', sparkSession, sparkContext)
    // With no Record 2s the fare has no category 5 Record 3, so advance purchase counts as 0 and
    // all three days give a line.
    assertEquals(3, withoutAdvancePurchase.doAPLocationAndPerTravelDateRange(withoutAdvancePurchase.link(linkDate), days).count())
  }

  @Test def footnotesMatchByIndicatorAirlineLocationAndCat14TravelDate(): Unit = {
    def linked(indicator: String, airline: String) = new FareFootnoteLinkRDD2(
      lines("F,AA,R1,Y,DFW,LHR,F1,I,100,USD,2026-01-01,2026-12-31", "F,BA,R3,Y,LHR,JFK,F3,I,80,GBP,2026-01-01,2026-12-31",
        "F,AA,R1,Y,DFW,ORD,F1,D,50,USD,2026-01-01,2026-12-31"),
      lines("2F,AA,F1,US,T1,2026-01-01,2026-12-31", "2F,AA,F1,NRT,T1,2026-01-01,2026-12-31",
        "2F,BA,F3,JFK,T1,2026-01-01,2026-12-31", "2F,BA,F3,,T1,2026-01-01,2026-12-31", "2F,BA,F3,,T2,2026-01-01,2026-12-31"),
      lines("3,14,T1,2026-01-01,2026-01-31", "3,14,T2,2026-01-01,2026-01-30"), lines("DFW,US", "LHR,GB", "JFK,US"),
      "HDR,sub", airline, indicator, sparkContext)
      .link(linkDate).collect().asScala.map(l => s"${l.fare.destination} ${l.record2Footnote.location} ${l.record3Cat14.tableNo}").sorted
    // The AA fare matches location US through DFW's country, and NRT matches nothing. BA matches
    // JFK and the blank T1 footnote. The blank T2 footnote drops because its last travel date
    // 2026-01-30 is before the link date.
    assertEquals(Seq("JFK  T1", "JFK JFK T1", "LHR US T1"), linked("I", "ALL"))
    assertEquals(Seq("JFK  T1", "JFK JFK T1"), linked("I", "BA"))
    assertEquals(Seq("ORD US T1"), linked("D", "ALL"))
  }
}
