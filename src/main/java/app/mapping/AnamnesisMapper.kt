/*
 * Builds a domain Anamnesis from its network form: scalar fields are copied as is, while subject,
 * sharing and each link are passed through EntityMapper, SharingMapper and LinkMapper.
 */
package app.mapping

import com.fenveria.model.Anamnesis
import com.fenveria.network.model.AnamnesisNetwork

object AnamnesisMapper {
    /**
     * Subject and sharing are mapped without null checks, so the network object must carry both;
     * the short flag fields are copied unchanged and links keep their order.
     */
    fun toAnamnesis(anamnesisNetwork: AnamnesisNetwork): Anamnesis =
            with(anamnesisNetwork) {
                Anamnesis(
                        id = id,
                        kind = kind,
                        subject = EntityMapper.toEntity(subject),
                        valid = valid,
                        sharing = SharingMapper.toSharing(sharing),
                        modificationTime = modificationTime,
                        time = time,
                        lvh = lvh,
                        dm2 = dm2,
                        hyt = hyt,
                        tht = tht,
                        afn = afn,
                        ckd = ckd,
                        stk = stk,
                        pmi = pmi,
                        chf = chf,
                        fcv = fcv,
                        fdm = fdm,
                        fmi = fmi,
                        pht = pht,
                        cst = cst,
                        links = anamnesisNetwork.links.map { LinkMapper.toLink(it) }
                )
            }
}
