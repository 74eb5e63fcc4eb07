/*
 * Runs the drivers against the sample data and checks the linked fares, the saved records and the
 * advance purchase lines. Each test first deletes the grid space folder and target/apOutput, so
 * saves from earlier runs are not counted again. Results are sorted or compared as sets because
 * Spark gives no row order.
 */
package com.aa.rpt.faresAndRulesLinking

import java.io.File
import java.time.LocalDate

import com.aa.rpt.faresAndRules._
import org.apache.commons.io.FileUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.{BeforeEach, Test}

import scala.collection.JavaConverters._

/** Runs each driver on the sample data in data/ and reads what it left in the grid and outputDir. */
class DriversTest {
  private val sparkContext = GridSparkObjectsForUnitTest.sparkContext
  private val today = LocalDate.now()

  @BeforeEach def clear(): Unit = {
    DriversTest.clearGrid()
    FileUtils.deleteDirectory(new File("target/apOutput"))
  }

  /**
   * Renders each linked fare as carrier, fare class, origin-destination and amount, such as AA Y
   * DFW-LHR 500.00, so a whole run compares as one sorted list.
   */
  private def linkedFares() = GridRddHelper.getGridRdd[InternationalFareAndRules]().collect().asScala
    .map(l => s"${l.fare.carrier} ${l.fare.fareClass} ${l.fare.origin}-${l.fare.destination} ${l.fare.amount}").sorted

  @Test def runDriverScalaLinksFaresAndWritesAdvancePurchaseLines(): Unit = {
    RunDriverScala.main(Array())
    assertEquals(Seq("AA Y DFW-LHR 500.00", "AA Y MIA-GRU 800.00"), linkedFares())
    val apLines = sparkContext.textFile("target/apOutput").collect().asScala.toSet
    // DFW-LHR lines begin at day 3 and MIA-GRU lines at day 1, because
    // doAPLocationAndPerTravelDateRange drops day counts below each fare's advance purchase days.
    val dfwLhr = (3 to 5).map(n => s"DFW,LHR,${today.plusDays(n)},AA,Y,500.00,USD")
    val miaGru = (1 to 5).map(n => s"MIA,GRU,${today.plusDays(n)},AA,Y,800.00,USD")
    assertEquals((dfwLhr ++ miaGru).toSet, apLines)
  }

  @Test def runDriverScalaSaveInputToGridAlsoSavesRecordsAndFares(): Unit = {
    RunDriverScalaSaveInputToGrid.main(Array())
    assertEquals(Seq("AA Y DFW-LHR 500.00", "AA Y MIA-GRU 800.00"), linkedFares())
    assertEquals(2, GridRddHelper.getGridRdd[Record1]().count())
    assertEquals(Seq(Record2("AA", "R1", "5", "T5", "2000-01-01", "2099-12-31")), GridRddHelper.getGridRdd[Record2]().collect().asScala)
    assertEquals(Seq(Record3("5", "T5", "3")), GridRddHelper.getGridRdd[Record3]().collect().asScala)
    // Four fares are saved while two are linked, so the save is not limited to linked fares.
    assertEquals(4, GridRddHelper.getGridRdd[InternationalFare]().count())
  }

  @Test def runDriverScalaForCat14LinksFaresToFootnotesAndCat14(): Unit = {
    RunDriverScalaForCat14.main(Array("I"))
    val linked = GridRddHelper.getGridRdd[InternationalFareAndRules]().collect().asScala
      .map(l => s"${l.fare.carrier} ${l.fare.fareClass} ${l.record2Footnote.location} ${l.record3Cat14.tableNo}").sorted
    // The double space in BA Y  T3 is a blank footnote location. Each AA fare appears twice, once
    // for each footnote location it matches.
    assertEquals(Seq("AA B DFW T1", "AA B GB T1", "AA Y DFW T1", "AA Y GB T1", "BA Y  T3"), linked)
    assertEquals(5, GridRddHelper.getGridRdd[Record2Footnote]().count())
  }
}

object DriversTest {
  def clearGrid(): Unit = FileUtils.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "insightedge/FaresAndRules-space"))
}
