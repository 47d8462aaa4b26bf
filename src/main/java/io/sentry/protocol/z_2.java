/*
 * Holds one source string plus any other JSON fields and converts it to and from JSON: the nested
 * a_2 reads the fields into a new z_2, and serialize writes them back out. Names other than
 * "source" are kept in map b so they survive a read followed by a write.
 */
package io.sentry.protocol;

import io.sentry.d1_2;
import io.sentry.f2;
import io.sentry.j1_2;
import io.sentry.n1_2;
import io.sentry.o0_2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class z_2 implements n1_2 {
  public final String a;
  public Map<String, Object> b;

  public z_2(final String source) {
    this.a = source;
  }

  public void a(Map<String, Object> unknown) {
    this.b = unknown;
  }

  // region json

  public static final class a_2 implements d1_2<z_2> {
    @SuppressWarnings("unchecked")
    @Override
    public z_2 a(j1_2 reader, o0_2 logger)
        throws Exception {

      reader.e();

      String source = null;
      // Created only when the first unrecognised name appears, so b stays null when every name
      // read is "source".
      ConcurrentHashMap<String, Object> unknown = null;

      while (reader.i0() == io.sentry.vendor.gson.stream.b_2.NAME) {
        final String nextName = reader.U();
        switch (nextName) {
          case "source":
            source = reader.V0();
            break;
          default:
            if (unknown == null) {
              unknown = new ConcurrentHashMap<>();
            }
            reader.Y0(logger, unknown, nextName);
            break;
        }
      }

      z_2 transactionInfo = new z_2(source);
      transactionInfo.a(unknown);

      reader.l();
      return transactionInfo;
    }
  }

  @Override
  public void serialize(f2 writer, o0_2 logger)
      throws IOException {
    writer.c();
    // Null fields are skipped, so a null source or a null map writes no key.
    if (a != null) {
      writer.e("source").j(logger, a);
    }
    if (b != null) {
      for (String key : b.keySet()) {
        Object value = b.get(key);
        writer.e(key);
        writer.j(logger, value);
      }
    }
    writer.h();
  }

  // endregion
}
